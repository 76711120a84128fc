package com.fenleren.batmessage.widget.bubble;

/**
 * Side of a {@link BubbleLayout} its arrow sticks out of (TOP: the arrow points up at something
 * above the bubble).
 */
public enum ArrowDirection {
    LEFT, RIGHT, TOP, BOTTOM
}
