/*
 * Builds filter instances with their shader source. A positive beauty id gives a two-stage group,
 * and a style name gives a colour-lookup mix filter read from an image file. Both methods return
 * null for empty input. The lookup image is decoded when the filter is created, not when it is
 * drawn.
 */
package com.pridelix.StreamPusher.filter.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridelix.StreamPusher.filter.BilateralFilter;
import com.pridelix.StreamPusher.filter.HighlightFilter;
import com.pridelix.StreamPusher.filter.MixFilter;
import com.pridelix.StreamPusher.filter.base.FilterGroup;
import com.pridelix.StreamPusher.filter.base.VideoFilterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the beauty filters by filter id (the FilterType ordinal; 0 = none) and the style filters
 * by model name (the path of a 512x512 colour lookup image).
 */
public class FilterFactory {
    /**
     * Computes a weighted 5x5 neighbourhood average. The centre weighs 1, and every sample,
     * including the centre again, weighs 0.05 scaled down by its colour distance times
     * distanceNormalizationFactor. The weight reaches 0 once that product is 1. For example, an
     * identical neighbour adds 0.05 and a very different one adds nothing.
     */
    private static final String SMOOTH_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\n"
            + "uniform vec2 singleStepOffset;\nuniform float distanceNormalizationFactor;\n"
            + "void main() {\n  vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  vec3 sum = centre.rgb;\n  float weights = 1.0;\n"
            + "  for (int i = -2; i <= 2; i++) {\n    for (int j = -2; j <= 2; j++) {\n"
            + "      vec3 c = texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * singleStepOffset).rgb;\n"
            + "      float w = 0.05 * (1.0 - min(distance(c, centre.rgb) * distanceNormalizationFactor, 1.0));\n"
            + "      sum += c * w;\n      weights += w;\n    }\n  }\n"
            + "  gl_FragColor = vec4(sum / weights, centre.a);\n}";
    /**
     * Brightens toward white, most strongly in the mid-tones. With c = 0.5 and params.x * param =
     * 1, the result is 0.5 + 0.5 * 0.5 = 0.75. Results are clamped to 0..1.
     */
    private static final String HIGHLIGHT_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\n"
            + "uniform vec2 singleStepOffset;\nuniform vec4 params;\nuniform float param;\n"
            + "void main() {\n  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  vec3 bright = c.rgb + (vec3(1.0) - c.rgb) * c.rgb * params.x * param;\n"
            + "  gl_FragColor = vec4(clamp(bright, 0.0, 1.0), c.a);\n}";
    /**
     * The blue channel picks two of 64 tiles laid out 8x8, each 0.125 of the image, and red and
     * green address a pixel inside those tiles, inset by half a texel of 512. For example, blue
     * 0.5 gives 31.5: tile 31 at column 7, row 3, and tile 32 at column 0, row 4, mixed 50/50.
     * mixturePercent then blends the looked-up colour over the input.
     */
    private static final String LOOKUP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\nuniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\nuniform lowp float mixturePercent;\n"
            + "void main() {\n  highp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  highp float blue = c.b * 63.0;\n  highp vec2 q1; q1.y = floor(floor(blue) / 8.0); q1.x = floor(blue) - q1.y * 8.0;\n"
            + "  highp vec2 q2; q2.y = floor(ceil(blue) / 8.0); q2.x = ceil(blue) - q2.y * 8.0;\n"
            + "  highp vec2 p1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.rg;\n"
            + "  highp vec2 p2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.rg;\n"
            + "  lowp vec4 n = mix(texture2D(inputImageTexture2, p1), texture2D(inputImageTexture2, p2), fract(blue));\n"
            + "  gl_FragColor = mix(c, vec4(n.rgb, c.a), mixturePercent);\n}";

    private final String pack;

    public FilterFactory(String pack) {
        this.pack = pack;
    }

    /** Beauty filter for a FilterType ordinal: none for 0, else skin smoothing plus highlight. */
    public VideoFilterBase createFilterById(int id, Context context) {
        // Every positive id yields the same smoothing-then-highlight group, with new stage
        // instances on each call.
        if (id <= 0) {
            return null;
        }
        List<VideoFilterBase> stages = new ArrayList<VideoFilterBase>();
        stages.add(new BilateralFilter(VideoFilterBase.NO_FILTER_VERTEX_SHADER, SMOOTH_FRAGMENT_SHADER));
        stages.add(new HighlightFilter(HIGHLIGHT_FRAGMENT_SHADER));
        return new FilterGroup(stages);
    }

    /** Style filter from a lookup image; the level (0..10) sets its strength. */
    public VideoFilterBase createFilterByName(String model, Context context) {
        if (model == null || model.length() == 0) {
            return null;
        }
        // The model string is read as a file path. A file that cannot be decoded gives null
        // instead of a filter.
        final Bitmap lookup = BitmapFactory.decodeFile(model);
        if (lookup == null) {
            return null;
        }
        MixFilter filter = new MixFilter(LOOKUP_FRAGMENT_SHADER) {
            @Override
            public void setLevel(int level) {
                // The level is clamped, then scaled: 7 gives 0.7, 15 gives 1.0, and -3 gives 0.
                setMixturePercent(Math.max(0, Math.min(10, level)) / 10.0f);
            }
        };
        filter.setBitmap(lookup);
        return filter;
    }
}
