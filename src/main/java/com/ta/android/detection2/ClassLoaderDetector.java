package com.ta.android.detection2;

public final class ClassLoaderDetector extends DetectorBase {
}
