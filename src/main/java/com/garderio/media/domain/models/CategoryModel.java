/*
 * Declares a category model type that holds no fields or methods.
 */
package com.garderio.media.domain.models;

public class CategoryModel {
}
