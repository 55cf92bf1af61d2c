#!/usr/bin/env bash
# Prepares the Android parts of the Maven build: unpacks the AARs onto the class paths,
# runs Debian's aapt once for R and target/app.ap_, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")"
T=target
REPO="${MAVEN_REPO:-$HOME/.m2/repository}"

if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi

mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/assets"
res_args=()
packages=()
unpack() { # $1 = aar file, $2 = class folder
    local aar="$1" dir
    dir="$T/aar/$(echo "${aar#"$REPO"/}" | tr / _)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
IFS=: read -ra main_aars < "$T/aars.txt" || true
for aar in "${main_aars[@]}"; do [ -n "$aar" ] && unpack "$aar" "$T/classes"; done
IFS=: read -ra test_aars < "$T/test-aars.txt" || true
for aar in "${test_aars[@]}"; do
    case " ${main_aars[*]} " in *" $aar "*) continue ;; esac
    [ -n "$aar" ] && unpack "$aar" "$T/test-classes"
done

rm -rf "$T/assets" && mkdir -p "$T/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
target_sdk=$(sed -n 's/.*android:targetSdkVersion="\([0-9]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk \
    --min-sdk-version 16 --target-sdk-version "${target_sdk:-25}" --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/app.ap_"

# Key store of the local server that stands in for the maker's hosts and the tweet pages the GIF share
# reads (stubs/local/server), and a trust store with its certificate that the test JVM is given
# (pom.xml, surefire argLine).
if [ ! -f "$T/local-server.p12" ] || [ ! -f "$T/local-trust.p12" ]; then
    rm -f "$T/local-server.p12" "$T/local-trust.p12" "$T/local-server.cer"
    keytool -genkeypair -alias local-server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
        -ext "SAN=dns:updates.example,dns:emojis.example,dns:downloads.example,dns:gif.example,dns:app.example,dns:app-updates.example,dns:twitter.com,dns:localhost,ip:127.0.0.1" \
        -keystore "$T/local-server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
    keytool -exportcert -alias local-server -keystore "$T/local-server.p12" -storetype PKCS12 -storepass changeit \
        -file "$T/local-server.cer" >/dev/null 2>&1
    keytool -importcert -noprompt -alias local-server -file "$T/local-server.cer" \
        -keystore "$T/local-trust.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.renvovik.waenabler
PROPS
