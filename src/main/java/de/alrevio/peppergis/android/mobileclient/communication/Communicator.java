/*
 * Declares how requests are posted to named server targets and how a target maps to a full URL. A
 * request carries form parameters, a string or byte body, optional extra request headers and an
 * optional timeout, and the reply comes back as text or raw bytes.
 */
package de.alrevio.peppergis.android.mobileclient.communication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public interface Communicator
{

	String send(String target, Map<String, String> params, String body, Long timeout) throws CommunicationException;

	String send(String target, Map<String, String> params, String body) throws CommunicationException;

	String send(String target, Map<String, String> params, byte[] content) throws CommunicationException;

	byte[] sendForByteArray(String target, Map<String, String> params) throws CommunicationException;

	URL getUrlForTarget(String target) throws MalformedURLException;

	String send(String target, Map<String, String> params, String body, Map<String, String> additionalRequestProperties)
			throws CommunicationException;

	byte[] sendForByteArray(String target, Map<String, String> params, byte[] content) throws CommunicationException;

	String send(String target, Map<String, String> params, byte[] content, Map<String, String> additionalRequestProperties) throws CommunicationException;
}
