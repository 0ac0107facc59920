/*
 * Abstract base for security strategies that adds nothing to the SecurityStrategy contract.
 */
package com.raldalix.microservice.secruity;

public abstract class DefaultSecurityStrategy implements SecurityStrategy {

}
