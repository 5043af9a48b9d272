/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lantelio.base.flow.graph;

class EmptyFlowGraphMarker {
}
