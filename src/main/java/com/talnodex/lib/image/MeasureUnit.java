/*
 * Unit of image border and corner sizes; DIP gets converted to pixels.
 */
package com.talnodex.lib.image;

import com.talnodex.util.NoProguard;

@NoProguard
public enum MeasureUnit {PIXEL, DIP}
