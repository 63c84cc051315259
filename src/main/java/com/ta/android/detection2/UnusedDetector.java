package com.ta.android.detection2;

public final class UnusedDetector extends DetectorBase {
}
