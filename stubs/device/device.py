#!/usr/bin/env python3
"""Stands in for the Wi-Fi storage device: its admin pages on 127.0.0.1:80 and its file server on
127.0.0.1:2048.

Admin pages: GET /<page>.asp answers `name = "value";` lines (LF), POST /goform/<action> takes a
form-urlencoded body and changes the settings kept in memory, so that what is written is read back.
When the share password changes, the Samba user "acmenas" follows it (smbpasswd -c <conf>, conf =
argv[1], default /etc/samba/wifistorage.conf); an empty password means SMB_PASSWORD_PLACEHOLDER.
File server: GET /sda1/<path> sends the file <path> of the share folder /srv/wifistorage.
"""
import os
import subprocess
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SMB_CONF = sys.argv[1] if len(sys.argv) > 1 else "/etc/samba/wifistorage.conf"
SHARE = "/srv/wifistorage"
lock = threading.Lock()

# The device's settings (initial state of a device out of the box).
settings = {
    "opmode": "1",  # 1 gateway, 3 AP client
    "lanStatus": "0",  # 1 = a LAN cable is in use, so the device can't join another AP
    "wanProtocol": "DHCP", "pppoeUser": "", "pppoePassword": "", "wanIpAddress": "",
    "wanNetmask": "", "wanGateway": "", "wanPrimaryDns": "", "wanSecondaryDns": "",
    "ssid": "WifiStorage", "security": "Disable", "wifiPassword": "",
    "apcliSsid": "", "apcliAuthMode": "", "apcliEncryption": "", "apcliPassword": "",
    "sharePassword": "",
    "deviceName": "ACMENAS",
    "battery": "80",
}
clock_offset = 0.0  # device clock minus host clock, set by /goform/setTime
# Access points around the device, as its site survey sees them: ssid, auth mode, encryption, signal %.
neighbours = [("HomeNet", "WPA2PSK", "AES", "86"), ("CafeOpen", "OPEN", "NONE", "52")]


def lines(*names):
    return "".join('%s = "%s";\n' % (n, settings[n]) for n in names)


def page(path):
    if path == "/opmode.asp":
        return lines("opmode")
    if path == "/adm/privatestatus.asp":
        return ('<table>\n<tr>\n<td class="head" id="statusCurrentBattery">LAN Status</td>\n  <td>%s\n</td>\n'
                '</tr>\n</table>\n' % settings["lanStatus"])
    if path == "/wan.asp":
        return lines("wanProtocol", "pppoeUser", "pppoePassword", "wanIpAddress", "wanNetmask",
                     "wanGateway", "wanPrimaryDns", "wanSecondaryDns")
    if path == "/wifi.asp":
        return lines("ssid", "security", "wifiPassword")
    if path == "/sitesurvey.asp":
        body = lines("apcliSsid") + 'apCount = "%d";\n' % len(neighbours)
        for i, (ssid, auth, enc, signal) in enumerate(neighbours):
            body += 'apSsid%d = "%s";\napAuthMode%d = "%s";\napEncryption%d = "%s";\napSignal%d = "%s";\n' % (
                i, ssid, i, auth, i, enc, i, signal)
        return body
    if path == "/apclient.asp":
        return lines("apcliSsid", "apcliAuthMode", "apcliEncryption", "apcliPassword")
    if path == "/internet.asp":
        return 'internet = "%s";\n' % ("1" if online() else "0")
    if path == "/safebox.asp":
        return lines("sharePassword")
    if path == "/devicename.asp":
        return lines("deviceName")
    if path == "/time.asp":
        return 'time = "%d";\n' % (time.time() + clock_offset)
    if path == "/storage.asp":
        st = os.statvfs(SHARE)
        total = st.f_blocks * st.f_frsize // 1024
        used = (st.f_blocks - st.f_bfree) * st.f_frsize // 1024
        return 'storageUsed = "%d";\nstorageTotal = "%d";\n' % (used, total)
    if path == "/battery.asp":
        return lines("battery")
    return None


def online():
    """The uplink: the joined access point in AP-client mode, else the WAN port as configured."""
    if settings["opmode"] == "3":
        return settings["apcliSsid"] != ""
    if settings["wanProtocol"] == "PPPOE":
        return settings["pppoeUser"] != ""
    if settings["wanProtocol"] == "STATIC":
        return settings["wanIpAddress"] != ""
    return True


def set_share_password(password):
    pw = password or "SMB_PASSWORD_PLACEHOLDER"
    subprocess.run(["smbpasswd", "-c", SMB_CONF, "-s", "acmenas"], input="%s\n%s\n" % (pw, pw),
                   text=True, check=True, stdout=subprocess.DEVNULL)


def form(action, f):
    """Applies a posted form; False for an unknown action."""
    global clock_offset
    keys = {"setOpMode": ["opMode"],
            "setWan": ["wanProtocol", "pppoeUser", "pppoePassword", "wanIpAddress", "wanNetmask",
                       "wanGateway", "wanPrimaryDns", "wanSecondaryDns"],
            "setWifi": ["ssid", "security", "wifiPassword"],
            "setApClient": ["apcliSsid", "apcliAuthMode", "apcliEncryption", "apcliPassword"],
            "setSharePassword": ["sharePassword"],
            "setTime": ["time", "timeZone"]}.get(action)
    if keys is None:
        return False
    if action == "setOpMode":
        settings["opmode"] = f.get("opMode", settings["opmode"])
    elif action == "setTime":
        clock_offset = float(f.get("time", time.time())) - time.time()
    else:
        for k in keys:
            if k in f:
                settings[k] = f[k]
        if action == "setApClient":
            settings["opmode"] = "3"  # joining an access point makes the device its client
        if action == "setSharePassword":
            set_share_password(settings["sharePassword"])
    return True


class AdminHandler(BaseHTTPRequestHandler):
    def reply(self, status, body=""):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "text/html; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        with lock:
            body = page(urllib.parse.urlparse(self.path).path)
        self.reply(404) if body is None else self.reply(200, body)

    def do_POST(self):
        path = urllib.parse.urlparse(self.path).path
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        f = {k: v[0] for k, v in urllib.parse.parse_qs(raw, keep_blank_values=True).items()}
        with lock:
            ok = path.startswith("/goform/") and form(path[len("/goform/"):], f)
        self.reply(200, "ok\n") if ok else self.reply(404)


class FileHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = urllib.parse.unquote(urllib.parse.urlparse(self.path).path)
        file = os.path.realpath(os.path.join(SHARE, path[len("/sda1/"):]))
        if not path.startswith("/sda1/") or not file.startswith(SHARE + "/") or not os.path.isfile(file):
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", "application/octet-stream")
        self.send_header("Content-Length", str(os.path.getsize(file)))
        self.end_headers()
        with open(file, "rb") as fp:
            while True:
                chunk = fp.read(65536)
                if not chunk:
                    break
                self.wfile.write(chunk)


def serve(port, handler):
    ThreadingHTTPServer(("127.0.0.1", port), handler).serve_forever()


if __name__ == "__main__":
    threading.Thread(target=serve, args=(2048, FileHandler), daemon=True).start()
    serve(80, AdminHandler)
