/*
 * Asks the remote ehr service over HTTP whether a login name belongs to a user who has left, and
 * wraps the call in a Hystrix command so that errors produce a fallback result instead of an
 * exception.
 */
package com.raldalix.push.restapi;

import com.netflix.hystrix.contrib.javanica.annotation.HystrixCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service
public class EhrRestApi {

	private Logger log = LoggerFactory.getLogger(EhrRestApi.class);

	@Autowired
	private RestTemplate restTemplate;

	@HystrixCommand(fallbackMethod = "fallbackvalidateLeaveUser")
	public ResultMsg validateLeaveUser(String loginName) {
		// RestTemplate encodes a MultiValueMap body as form data, so the login name is posted as a
		// form field.
		MultiValueMap<String, String> requestEntity = new LinkedMultiValueMap<String, String>();  
		requestEntity.add("loginName",loginName);
		return restTemplate.postForObject("http://service-ehr/user/validateLeaveUser.api", requestEntity, ResultMsg.class);
	}
	
	/**
	 * Hystrix finds this method by the name given in the annotation, so it must keep the same
	 * parameters; callers get the EHR_HYSTRIX_COMMAND status with no data.
	 */
	private ResultMsg fallbackvalidateLeaveUser(String loginName) {
		log.error("人事系统服务--ribbon模式--根据工号查询用户是否离职接口调用失败，HystrixCommand fallbackMethod handle!");
		return new ResultMsg(ResultStatusCode.EHR_HYSTRIX_COMMAND, null);
	}

}
