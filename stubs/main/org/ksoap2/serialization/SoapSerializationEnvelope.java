// Stand-in for ksoap2's SoapSerializationEnvelope (not the real library): holds the request object and the reply.
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {
	public String encodingStyle;
	public boolean dotNet;
	public Object bodyOut;
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() {
		return bodyIn;
	}
}
