#!/usr/bin/env bash
# Runs in generate-sources (pom.xml): unpacks the aars, makes R and the resource apk with Debian's
# aapt, writes Robolectric's test_config.properties, generates the greenDAO model, and makes the
# stand-in servers' certificate, trust store and hosts file.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="${1:-$base/target}"
aars="$target/aars"
classes="$target/classes"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$target/generated-sources/r"

# 1. Unpack every aar; its classes go straight into target/classes.
res_args=()
packages=()
for aar in "$aars"/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$aars/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # Old aapt rejects <id name="..."/> inside values files.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    touch "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

# 2. R for the app and every library, and the resource apk Robolectric reads.
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$target/resources.ap_"

# 3. Where Robolectric's binary resource mode finds the resources and the manifest.
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
EOF

# 4. greenDAO's entities and DAOs, written by its generator from build/GreenDaoSchema.java.
gen="$target/generated-sources/greendao"
if [ ! -d "$gen" ] || [ "$base/build/GreenDaoSchema.java" -nt "$gen" ]; then
  rm -rf "$gen" && mkdir -p "$gen"
  java -cp "$target/generator/*" "$base/build/GreenDaoSchema.java" "$gen" >/dev/null
fi

# 5. The stand-in servers' names point at this machine; their certificate is trusted by the tests.
standin="${2:-$target/standin}"
if [ ! -f "$standin/truststore.p12" ]; then
  mkdir -p "$standin"
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.example" -ext "SAN=dns:api.example,dns:dev.api.example,dns:sms.example,dns:localhost,ip:127.0.0.1" \
    -keystore "$standin/server.p12" -storetype PKCS12 -storepass standin -keypass standin >/dev/null 2>&1
  keytool -exportcert -alias standin -keystore "$standin/server.p12" -storetype PKCS12 -storepass standin \
    -file "$standin/server.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias standin -file "$standin/server.cer" \
    -keystore "$standin/truststore.p12" -storetype PKCS12 -storepass standin >/dev/null 2>&1
fi
printf '127.0.0.1 localhost api.example dev.api.example sms.example\n' > "$standin/hosts"
