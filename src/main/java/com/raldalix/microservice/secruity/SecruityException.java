/*
 * Checked exception for a failed security check, carrying no extra state.
 */
package com.raldalix.microservice.secruity;

public class SecruityException extends Exception {

}
