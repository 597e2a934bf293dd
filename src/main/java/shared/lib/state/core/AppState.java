package shared.lib.state.core;

/**
 * The process-wide state of an app, as handed to its event processing.
 */
public interface AppState {
}
