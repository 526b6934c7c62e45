package com.garderio.media.data.api;

/**
 *
 * Service to handle user information interaction
 *
 */
public interface UserHttpService {

}
