/*
 * Names three whiteboard view modes that carry no data.
 */
package com.lanneria.android.client.model.whiteboard;

public enum WhiteboardViewMode {
    PRESENTER,
    DRAWING,
    CUSTOM,
}
