/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorsanor.btfirewall.lib;

class UnusedPlaceholder
{
}
