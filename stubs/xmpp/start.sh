#!/usr/bin/env bash
# Starts the stand-in XMPP server of the chat (prosody, see prosody.cfg.lua) in the background with
# a fresh state under target/xmpp: the seeded members of schema.sql get accounts with their stored
# password hashes (the password the chat logs in with), the lobby room is made, the PID is in
# target/xmpp/prosody.pid. Stop it with: kill $(cat target/xmpp/prosody.pid)
set -euo pipefail
cd "$(dirname "$0")/../.."
if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then echo "127.0.0.1:5222 is taken: stop that server first" >&2; exit 1; fi
dir=$PWD/target/xmpp
rm -rf "$dir" && mkdir -p "$dir/data" "$dir/certs"
sed -e "s|@DIR@|$dir|g" -e "s|@PLUGINS@|$PWD/stubs/xmpp/plugins|g" stubs/xmpp/prosody.cfg.lua > "$dir/prosody.cfg.lua"
ctl() { prosodyctl --config "$dir/prosody.cfg.lua" "$@"; }
grep -oE "^  \([0-9]+, '[a-z]+', '[A-Za-z0-9+/]{43}='" src/main/resources/schema.sql | while IFS="'" read -r _ name _ hash; do
    ctl register "$name" localhost "$hash"
done
prosody --config "$dir/prosody.cfg.lua" > "$dir/prosody.out" 2>&1 &
echo $! > "$dir/prosody.pid"
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && break; sleep 0.2; done
ctl shell "muc:create('lobbychat@conference.localhost', { persistent = true; hidden = false; whois = 'anyone'; allow_member_invites = true })"
