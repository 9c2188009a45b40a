// Stand-in for Fast Android Networking's request Priority enum.
package com.androidnetworking.common;

/**
 * Only HIGH is defined here; the library's Priority also has LOW, MEDIUM and IMMEDIATE.
 */
public enum Priority { HIGH }
