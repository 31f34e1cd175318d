/*
 * Stand-in for the Facebook SDK's log-in callback: success, cancel, error.
 */
package com.facebook;

public interface g<RESULT> {

    void a(RESULT result);

    void a();

    void a(i error);
}
