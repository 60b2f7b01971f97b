package com.mobile.androidapprecharge;

/** The type of GridItem's inner list, which nothing here fills. */
public class GridItemInner {
}
