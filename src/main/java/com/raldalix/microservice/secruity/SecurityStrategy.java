/*
 * Contract for one security check that signals rejection by throwing SecruityException.
 */
package com.raldalix.microservice.secruity;

public interface SecurityStrategy {

    void check() throws SecruityException;
}
