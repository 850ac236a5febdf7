package indo.begaldev.whatsapp.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stands in for the mod's update server: on loopback, at the port it is given (0 picks a free
 * one), it answers "GET /version" with the latest version it was told about and 404 otherwise.
 */
public class UpdateServer implements Runnable {
    public volatile String latestVersion;
    private final ServerSocket socket;

    public UpdateServer(int port, String latestVersion) throws IOException {
        this.latestVersion = latestVersion;
        socket = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "update-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                String request = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8")).readLine();
                boolean found = request != null && request.startsWith("GET /version ");
                byte[] body = (found ? latestVersion + "\n" : "not found\n").getBytes("UTF-8");
                OutputStream out = client.getOutputStream();
                out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: text/plain\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // a closed socket ends the loop; a broken client is dropped
            }
        }
    }
}
