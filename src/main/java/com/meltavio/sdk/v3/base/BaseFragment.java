package com.meltavio.sdk.v3.base;

import android.support.v4.app.Fragment;

/**
 * Base fragment of the SDK pages (support Fragment).
 */
public class BaseFragment extends Fragment {
}
