package com.selnelor.tv.ui.effects;

import com.selnelor.tv.ui.effects.confetto.Confetto;

import java.util.Random;

/**
 * The interface that generates confetti.
 *
 */

public interface ConfettoGenerator {

    /**
     * Returns a new {@link Confetto} instance to be drawn.
     *
     * @param random This class instance is defined at {@link ConfettiManager}.
     */
    Confetto generateConfetto(Random random);
}
