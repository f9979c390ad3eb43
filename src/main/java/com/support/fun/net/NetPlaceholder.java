/*
 * Declares an empty package-private class with no members.
 */
package com.support.fun.net;

class NetPlaceholder {
}
