package com.fenrovel.planting.utils;

/**
 * Helper set of a module as the stand-in module reports it; nothing reads it, so it has no
 * methods.
 */
public interface PlantingTools {
}
