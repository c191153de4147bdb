/*
 * Builds a MixFilter from this fragment shader and the strength. The shader blends only RGB and
 * keeps the base alpha.
 */
package com.pridelix.StreamPusher.filter;

/**
 * Blends an overlay bitmap (e.g. a watermark) over the picture by the overlay's alpha times the
 * strength.
 */
public class StrengthFilter extends MixFilter {
    /**
     * The overlay weight is the overlay alpha times mixturePercent. An alpha of 0.5 at 0.6 gives
     * 0.3, so the pixel is 70% base and 30% overlay.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\nuniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\nuniform lowp float mixturePercent;\n"
            + "void main() {\n  lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "  gl_FragColor = vec4(mix(base.rgb, overlay.rgb, overlay.a * mixturePercent), base.a);\n}";

    public StrengthFilter(float strength) {
        super(FRAGMENT_SHADER, strength);
    }
}
