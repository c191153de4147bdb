package com.selnelor.tv.ui.effects;

/**
 * Holds no state or behavior; drop-from-top effects are built by EffectsManager.
 */
public class DropFromTopManager {
}
