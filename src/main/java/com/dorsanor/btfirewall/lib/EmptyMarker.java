/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.dorsanor.btfirewall.lib;

class EmptyMarker {}
