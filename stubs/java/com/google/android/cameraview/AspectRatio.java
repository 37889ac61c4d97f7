// Stand-in for Google CameraView's AspectRatio (com.google.android.cameraview, not served): x:y.
package com.google.android.cameraview;

public final class AspectRatio {
    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).x * y == x * ((AspectRatio) o).y;
    }

    @Override
    public int hashCode() {
        return Float.hashCode((float) x / y);
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
