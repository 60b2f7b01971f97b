package com.mobile.androidapprecharge;

import androidx.fragment.app.Fragment;

/** The bottom navigation's third tab, a screen of the larger program that this part does not define. */
public class MoreFragment extends Fragment {
}
