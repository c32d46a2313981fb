package com.mnt;

/** Stand-in for the Batmobi SDK's native ad type; this project only refers to the type. */
public abstract class Ad {
}
