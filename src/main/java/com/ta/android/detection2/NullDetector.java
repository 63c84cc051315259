package com.ta.android.detection2;

public final class NullDetector extends DetectorBase {
}
