/*
 * Empty marker types for login, bad-credential and logout event-bus posts.
 */
package com.bd.android.connect.eventbus;

public interface Events {
    class Login {
    }
    public class InvalidCredentials {
    }
    public class Logout {
    }
}
