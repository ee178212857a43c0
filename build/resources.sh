#!/bin/bash
# Does the Android part of the build that Maven has no plug-in for: unpacks the AARs that Maven
# copied to target/aars, puts their classes where javac and surefire see them, and has aapt make R
# (for the app and each library) and the resource apk that Robolectric loads.
# $1: the framework-res.apk that aapt links against.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=
pkgs=
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    if [ ! -d "$d" ]; then
        unzip -qo "$a" -d "$d"
        if [ -d "$d/res" ]; then
            # aapt v1 reads neither the v30+ folders nor a few forms that newer build tools write
            find "$d/res" -maxdepth 1 -type d -name '*-v3[0-9]*' -exec rm -rf {} +
            find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' \
                -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g' \
                -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
            find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $t/classes
    done
    if [ -d "$d/res" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res $res -I "$1" -J $t/generated-sources/r --extra-packages "${pkgs#:}" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=pin.ezlife.com.pin
END
# The key of the score server's stand-in (stubs/server), and the trust store of the tests
[ -f $t/standin.p12 ] || keytool -genkeypair -alias standin -keyalg RSA -validity 3650 -dname CN=scores.example \
    -ext SAN=dns:scores.example,dns:ip-api.com -storetype PKCS12 -keystore $t/standin.p12 -storepass standin \
    -keypass standin 2>/dev/null
