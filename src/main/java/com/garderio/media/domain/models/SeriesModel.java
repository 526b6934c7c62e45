/*
 * Marks a MediaModel as a series; it adds no fields.
 */
package com.garderio.media.domain.models;

public class SeriesModel extends MediaModel {
}
