/*
 * Builds a TLS SSLContext from the caller's trust managers and passes every socket its factory
 * makes through enableTls, which switches on each supported protocol whose name starts with "TLS".
 * Cipher suite lists come straight from the wrapped factory. The constructor throws
 * GeneralSecurityException when the context cannot be created or initialised, so no factory exists
 * without a working context.
 */
package com.fendavik.support.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Socket factory for HTTPS calls to outside services: a TLS context over the given trust managers,
 * with every TLS protocol version the platform supports switched on for each socket it makes.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public TlsSocketFactory(TrustManager[] trustManagers) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers offer no client certificate; a null SecureRandom leaves the platform's
        // default source in use.
        context.init(null, trustManagers, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes s.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTls(Socket socket) {
        // Sockets that are not SSLSocket pass through unchanged.
        if (socket instanceof SSLSocket) {
            java.util.List<String> tls = new java.util.ArrayList<String>();
            for (String protocol : ((SSLSocket) socket).getSupportedProtocols()) {
                // Keeps protocols by name prefix: a socket supporting SSLv3, TLSv1 and TLSv1.2
                // ends with TLSv1 and TLSv1.2 enabled and SSLv3 off.
                if (protocol.startsWith("TLS")) {
                    tls.add(protocol);
                }
            }
            ((SSLSocket) socket).setEnabledProtocols(tls.toArray(new String[tls.size()]));
        }
        return socket;
    }
}
