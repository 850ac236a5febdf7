/*
 * Integer test "image_quality_group", holding 0 until stored or server data replaces it.
 */
package com.lanvedor.abtest;

public final class ImageQualityGroup extends AbTestValue<Integer> {
    public static ImageQualityGroup INSTANCE = new ImageQualityGroup();

    public ImageQualityGroup() {
        super("image_quality_group", "image_quality_group", 0, 0);
    }
}
