#!/usr/bin/env bash
# Build step run by Maven (generate-test-resources): a certificate for the stand-in back end whose
# SAN lists every host name in stubs/hosts (keystore.p12 for the server), and a trust store holding
# it (truststore.p12, given to the test JVM as javax.net.ssl.trustStore). Password: changeit.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
dir=$target/stub-tls
hosts=$(grep -v '^#' "$root/stubs/hosts" | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sort -u)
san=$(printf 'dns:%s,' $hosts); san=${san%,}
if [ -f "$dir/truststore.p12" ] && [ "$(cat "$dir/san" 2>/dev/null)" = "$san" ]; then exit 0; fi
rm -rf "$dir" && mkdir -p "$dir"
keytool -genkeypair -noprompt -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext "SAN=$san" -keystore "$dir/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -noprompt -alias stand-in -keystore "$dir/keystore.p12" -storepass changeit -file "$dir/stand-in.cer"
keytool -importcert -noprompt -alias stand-in -file "$dir/stand-in.cer" -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit
echo "$san" > "$dir/san"
