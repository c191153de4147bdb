/*
 * Quarter-turn choices, mapped to texture coordinates by TextureRotationUtil.getRotation.
 */
package com.pridelix.StreamPusher.filter.base;

/**
 * Rotation of a texture in quarter turns.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
