/*
 * Performs one GET request to apiUrl with Basic authentication and returns the response body
 * mapped to clazz. The credentials come from TicketshopMainActivity for the given context, a fresh
 * RestTemplate with a Jackson converter is built on each call, and as a Callable it can be
 * submitted to an executor.
 */
package de.pririto.ticketing.service;

import android.content.Context;

import de.pririto.ticketing.TicketshopMainActivity;

import java.util.concurrent.Callable;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.support.Base64;
import org.springframework.web.client.RestTemplate;

/**
 * 
 *
 *	Convenience wrapper for authenticated GET requests to the REST API
 */
public class RestApiCallable<T> implements Callable<T> {
	
	private final String apiUrl;
	private final Class<T> clazz;
	private final Context context;

	public RestApiCallable(String apiUrl, Class<T> clazz, Context context) {
		this.apiUrl=apiUrl;
		this.clazz=clazz;
		this.context=context;
	}

	@Override
	public T call() throws Exception {        
        // getBytes() encodes the credential string with the platform default charset before Base64
        // encoding.
        HttpHeaders httpHeaders = new HttpHeaders();
        // Doing a real communication needs authentication.
        httpHeaders.add("Authorization", "Basic " + Base64.encodeBytes(TicketshopMainActivity.getUserAuthentication(context).getBytes()));
        RestTemplate restTemplate = new RestTemplate();
    	// Add Jackson json message converter
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        // With RestTemplate's default error handler a 4xx or 5xx status throws, and that exception
        // leaves call() unchanged.
        ResponseEntity<T> responseEntity = restTemplate.exchange(apiUrl, HttpMethod.GET,
                new HttpEntity(httpHeaders), clazz);
        return responseEntity.getBody();
	}
}
