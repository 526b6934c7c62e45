/*
 * Marks a MediaEntity as a series; it adds no fields.
 */
package com.garderio.media.data.models;

public class SeriesEntity extends MediaEntity {
}
