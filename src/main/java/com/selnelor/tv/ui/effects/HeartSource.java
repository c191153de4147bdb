/*
 * Precomputes two point lists sized to a container: points on a heart-shaped outline and an equal
 * number of random points inside the container. Both are filled by builderCoordinate, which the
 * constructor runs and which can be called again to rebuild them; the getters hand out these same
 * list objects.
 */
package com.selnelor.tv.ui.effects;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 心形的点阵coordinate generator.
 */

public class HeartSource {
    private final int widthView;
    private final int heightView;
    private final double STEP = 0.5;
    private final List<ConfettiSource> listHeart = new ArrayList<>();
    private final List<ConfettiSource> listRandomPoint = new ArrayList<>();
    private Random random = new Random();

    /**
     * @param widthView  容器宽度
     * @param heightView 容器高度
     */
    public HeartSource(int widthView, int heightView) {
        this.widthView = widthView;
        this.heightView = heightView;
        assert widthView == 0 || heightView == 0;
        //初始化参数
        builderCoordinate();
    }

    /**
     * 获取构建的心型坐标点集合
     *
     * @return List<ConfettiSource> 集合
     */
    public List<ConfettiSource> getHearList() {
        return listHeart;
    }

    /**
     * 获取范围 随机点
     *
     * @return List<ConfettiSource> 集合
     */
    public List<ConfettiSource> getRandomPointList() {
        return listRandomPoint;
    }

    /**
     * 构建心形点阵 的X Y坐标
     */
    public void builderCoordinate() {
        if (!listHeart.isEmpty()) {
            listHeart.clear();
            listRandomPoint.clear();
        }
        // Fixed 45° rotation (π/4 radians) applied to every curve point.
        double Angle = 45 * Math.PI / 180;
        // The heart is shifted 40 px left and 200 px up from the container centre and scaled by a
        // quarter of the width.
        int centerHeartX = widthView / 2 - 40;
        int centerHeartY = heightView / 2 - 200;
        int scale = widthView / 4;
        // t runs from 0 to 360 in 0.5° steps, giving 721 points in each list.
        for (double t = 0; t <= 360; t += STEP) {
            double i = Math.PI * t / 180;
            //心型曲线公式
            double X = 2 * Math.cos(i) * Math.cos(Angle) - Math.sin(i) * Math.sin(Angle);
            double Y = 2 * Math.cos(i) * Math.sin(Angle) + Math.sin(i) * Math.cos(Angle);

            // The points form an ellipse with semi-axes 2 and 1 rotated by 45°; mirroring Y where
            // X is positive reflects one half, making the shape symmetric about the vertical axis.
            if (X > 0) {
                Y = -Y;
            }

            listHeart.add(new ConfettiSource((int) (centerHeartX + scale * X), (int) (centerHeartY + scale * Y)));
            // nextInt(n + 1) yields 0..n inclusive, so random points can lie on the right or
            // bottom edge.
            listRandomPoint.add(
                    new ConfettiSource(random.nextInt(widthView + 1), random.nextInt(heightView + 1))
            );
        }
    }
}
