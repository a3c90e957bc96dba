#!/bin/bash
# Starts the stand-ins for the Wi-Fi storage device (idempotent):
#  - its SMB share "WifiStorage": Debian's Samba on 127.0.0.1:445 (stubs/samba/smb.conf),
#    with the users and passwords the app sends;
#  - its admin pages (127.0.0.1:80) and file server (127.0.0.1:2048): stubs/device/device.py.
set -e
here=$(cd "$(dirname "$0")" && pwd)
share=/srv/wifistorage
mkdir -p "$share" /run/samba /var/lib/samba/private /var/log/samba
chmod 777 "$share"
conf=/etc/samba/wifistorage.conf
cp "$here/samba/smb.conf" "$conf"

# Samba users: SmbConfig's defaults, the link flow's default account, MainActivity's empty-safebox account.
add_user() { # unix-name smb-password
	id "$1" >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin "$1"
	printf '%s\n%s\n' "$2" "$2" | smbpasswd -c "$conf" -s -a "$1" >/dev/null
}
add_user nasuser PASSWORD_PLACEHOLDER
add_user acmenas SMB_PASSWORD_PLACEHOLDER
add_user default_credential DEFAULT_CREDENTIAL

if ! pgrep -x smbd >/dev/null; then
	smbd -D -s "$conf"
fi
for i in $(seq 1 50); do
	(exec 3<>/dev/tcp/127.0.0.1/445) 2>/dev/null && break
	sleep 0.2
done

if [ -f "$here/device/device.py" ] && ! pgrep -f "$here/device/device.py" >/dev/null; then
	nohup python3 "$here/device/device.py" "$conf" > /tmp/device-standin.log 2>&1 &
	for i in $(seq 1 50); do
		(exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break
		sleep 0.2
	done
fi
echo "stand-ins running"
