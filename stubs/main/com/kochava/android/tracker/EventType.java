// Stand-in for the Kochava SDK's EventType.
package com.kochava.android.tracker;

public enum EventType { Purchase }
