/*
 * ProfileUtils declares no members and cannot be subclassed.
 */
package com.dordevan.profile;

public final class ProfileUtils {}
