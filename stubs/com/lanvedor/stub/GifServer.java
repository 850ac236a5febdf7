// Stands in for the GIF provider's HTTPS search service that gif_search/standard and
// gif_search/alternate call, which no registry serves. It listens over HTTPS on the host and port
// it is given (loopback in this project) with a certificate it makes for that host at start, and
// searches the GIFs it is given: a GIF matches a query when each of the query's words is one of
// its tags. Trending lists them in the order given. Lists come a page at a time; the GIFs' bytes
// are served at their url and preview addresses.
package com.lanvedor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.ExtensionsGenerator;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.GeneralNames;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x509.TBSCertificate;
import org.spongycastle.asn1.x509.Time;
import org.spongycastle.asn1.x509.V3TBSCertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class GifServer implements Closeable {
    /** One GIF the server holds: its id, its tags and its bytes. */
    public static final class Gif {
        final String id;
        final List<String> tags;
        final byte[] data;

        public Gif(String id, List<String> tags, byte[] data) {
            this.id = id;
            this.tags = tags;
            this.data = data;
        }
    }

    private final String host;
    private final HttpsServer server;
    private final List<Gif> gifs;
    private final X509Certificate certificate;
    private final List<String> requests = new ArrayList<>();

    public GifServer(String host, int port, List<Gif> gifs) throws IOException, GeneralSecurityException {
        this.host = host;
        this.gifs = gifs;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        certificate = selfSigned(host, keys);
        SSLContext context = serverContext(keys, certificate, tlsProvider());
        server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", new Handler(this));
    }

    public GifServer start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** A socket factory for clients that trusts this server's certificate. */
    public SSLSocketFactory clientSocketFactory() throws GeneralSecurityException, IOException {
        SSLContext context = SSLContext.getInstance("TLS", tlsProvider());
        context.init(null, trustManagers(certificate).getTrustManagers(), null);
        return context.getSocketFactory();
    }

    /** A TLS context of the provider that serves the certificate with its keys. */
    static SSLContext serverContext(KeyPair keys, X509Certificate certificate, String provider) throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
        store.load(null, null);
        char[] password = "gifserver".toCharArray();
        store.setKeyEntry("gifserver", keys.getPrivate(), password, new X509Certificate[]{certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS", provider);
        context.init(keyManagers.getKeyManagers(), trustManagers(null).getTrustManagers(), null);
        return context;
    }

    /** Under the Android host the platform's TLS provider, on a plain JVM the JDK's. */
    static String tlsProvider() {
        return java.security.Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE";
    }

    /** Trust in the given certificate alone (in none for null). */
    private static TrustManagerFactory trustManagers(X509Certificate certificate) throws GeneralSecurityException, IOException {
        KeyStore trusted = KeyStore.getInstance("PKCS12", "SUN");
        trusted.load(null, null);
        if (certificate != null) {
            trusted.setCertificateEntry("gifserver", certificate);
        }
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", tlsProvider());
        trustManagers.init(trusted);
        return trustManagers;
    }

    /** The paths with queries the server was asked for, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** A certificate for host signed with its own (RSA) keys. */
    static X509Certificate selfSigned(String host, KeyPair keys) throws IOException, GeneralSecurityException {
        long now = System.currentTimeMillis();
        X500Name name = new X500Name("CN=" + host);
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(BigInteger.valueOf(now)));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setStartDate(new Time(new Date(now - 60000L)));
        tbs.setEndDate(new Time(new Date(now + 24L * 3600 * 1000)));
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
        tbs.setSignature(algorithm);
        ExtensionsGenerator extensions = new ExtensionsGenerator();
        boolean address = Character.isDigit(host.charAt(0)) || host.contains(":");
        extensions.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(address ? GeneralName.iPAddress : GeneralName.dNSName, host)));
        tbs.setExtensions(extensions.generate());
        TBSCertificate certificate = tbs.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        signature.initSign(keys.getPrivate());
        signature.update(certificate.getEncoded());
        ASN1EncodableVector parts = new ASN1EncodableVector();
        parts.add(certificate);
        parts.add(algorithm);
        parts.add(new DERBitString(signature.sign()));
        return (X509Certificate) CertificateFactory.getInstance("X.509", "SUN").generateCertificate(new ByteArrayInputStream(new DERSequence(parts).getEncoded()));
    }

    /** The GIFs that match every word of the query, or all of them for trending. */
    List<Gif> match(String query) {
        if (query == null) {
            return gifs;
        }
        List<Gif> found = new ArrayList<>();
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (Gif gif : gifs) {
            boolean all = true;
            for (String word : words) {
                all &= gif.tags.contains(word);
            }
            if (all) {
                found.add(gif);
            }
        }
        return found;
    }

    byte[] page(String path, Map<String, String> params) throws JSONException {
        boolean alternate = path.startsWith("/alt/");
        String query = params.get(alternate ? "query" : "q");
        if (path.endsWith("/search") && query == null) {
            return null;
        }
        List<Gif> found = match(path.endsWith("/trending") ? null : query);
        String position = params.get(alternate ? "offset" : "pos");
        int from = position == null ? 0 : Integer.parseInt(position);
        int count = Integer.parseInt(params.get(alternate ? "count" : "limit"));
        int to = Math.min(found.size(), from + count);
        JSONArray results = new JSONArray();
        String base = "https://" + host + ":" + getPort();
        for (Gif gif : found.subList(Math.min(from, to), to)) {
            results.put(new JSONObject().put("id", gif.id).put("url", base + "/media/" + gif.id + ".gif")
                    .put("preview", base + "/preview/" + gif.id + ".gif").put("width", 200).put("height", 150));
        }
        String next = to < found.size() ? String.valueOf(to) : "";
        JSONObject page = alternate ? new JSONObject().put("data", results).put("next_offset", next)
                : new JSONObject().put("results", results).put("next", next);
        return page.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    Gif find(String id) {
        for (Gif gif : gifs) {
            if (gif.id.equals(id)) {
                return gif;
            }
        }
        return null;
    }

    static final class Handler implements HttpHandler {
        private final GifServer owner;

        Handler(GifServer owner) {
            this.owner = owner;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            synchronized (owner) {
                owner.requests.add(rawQuery == null ? path : path + "?" + rawQuery);
            }
            Map<String, String> params = new HashMap<>();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            byte[] body = null;
            String type = "application/json";
            try {
                if (path.startsWith("/media/") || path.startsWith("/preview/")) {
                    Gif gif = owner.find(path.substring(path.lastIndexOf('/') + 1).replace(".gif", ""));
                    body = gif == null ? null : gif.data;
                    type = "image/gif";
                } else if (path.matches("/(v1|alt)/(trending|search)")) {
                    body = owner.page(path, params);
                }
            } catch (JSONException | NumberFormatException e) {
                body = null;
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * Serves the .gif files of a folder, each tagged with the words of its name ("cat-funny.gif"
     * has the tags cat and funny): GifServer HOST PORT FOLDER.
     */
    public static void main(String[] args) throws Exception {
        List<Gif> gifs = new ArrayList<>();
        File[] files = new File(args[2]).listFiles();
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".gif")) {
                String id = name.substring(0, name.length() - 4);
                gifs.add(new Gif(id, Arrays.asList(id.toLowerCase(Locale.ROOT).split("[-_ ]+")), Files.readAllBytes(file.toPath())));
            }
        }
        GifServer server = new GifServer(args[0], Integer.parseInt(args[1]), gifs).start();
        System.out.println("gif server on " + args[0] + ":" + server.getPort() + " with " + gifs.size() + " GIFs");
    }
}
