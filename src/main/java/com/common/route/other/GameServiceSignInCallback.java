package com.common.route.other;

/**
 * Handed to GoogleGameServiceProvider.signIn.
 */
public interface GameServiceSignInCallback {
}
