/*
 * Empty Spring configuration class; it is registered but declares no beans.
 */
package com.raldalix.push.conf;

import org.springframework.context.annotation.Configuration;

@Configuration
public class JedisPoolBean {
}
