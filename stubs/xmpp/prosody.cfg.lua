-- Stand-in XMPP server of the chat: Debian prosody 0.12 on 127.0.0.1:5222 (the chat connects to
-- "localhost"). stubs/xmpp/start.sh fills in @DIR@ (run directory) and @PLUGINS@, then starts it.
run_as_root = true
daemonize = false
data_path = "@DIR@/data"
certificates = "@DIR@/certs"
log = { info = "@DIR@/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
admin_socket = "@DIR@/prosody.sock"
plugin_paths = { "@PLUGINS@" }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "admin_shell"; "muc_status_order"; "forum_chat" }
modules_disabled = { "s2s"; "tls"; "posix" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true   -- Smack 2.2.1 does SASL PLAIN
authentication = "internal_hashed"
conflict_resolve = "random"           -- a member may be in the chat from two sessions

VirtualHost "localhost"

Component "conference.localhost" "muc"
  restrict_room_creation = false
  modules_enabled = { "muc_gc10_create" }
  muc_room_locking = false            -- rooms made by GroupChat.join are usable at once
