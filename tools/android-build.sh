#!/bin/bash
# The Android build steps that Maven has no plugin for, run by pom.xml before compiling:
# unpacks the AARs that pom.xml copies, puts their classes in target/classes (Maven puts no AAR on a class path), and
# links the app's resources with every AAR's through Debian's aapt (against framework-res.apk) into the R classes with final ids
# and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)"; exit 1; }

python3 - "$T" <<'PY'
import glob, os, sys, zipfile
t = sys.argv[1]
for aar in glob.glob(t + "/aars/*.aar"):
    d = t + "/aar/" + os.path.basename(aar)[:-4]
    zipfile.ZipFile(aar).extractall(d)
    for jar in glob.glob(d + "/classes.jar") + glob.glob(d + "/libs/*.jar"):
        with zipfile.ZipFile(jar) as z:
            z.extractall(t + "/classes", [n for n in z.namelist() if n.endswith(".class")])
PY

# Copies of the libraries' res/ with what Debian's aapt does not read mended
rm -rf $T/aar-res && mkdir -p $T/aar-res
S=() PKGS=()
for d in $T/aar/*/; do
    n=$(basename $d)
    [ -d $d/res ] || continue
    cp -r $d/res $T/aar-res/$n
    S+=(-S $T/aar-res/$n)
    PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
find $T/aar-res -path '*/values*/*.xml' -exec perl -0pi -e \
    's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g; s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g' {} +
for f in material_clock_period_toggle.xml material_timepicker_dialog.xml; do
    find $T/aar-res -name $f -exec sed -i 's#"@id/#"@+id/#g' {} +
done

mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
    -I $FW -J $T/generated-sources/r -F $T/resources.apk \
    --extra-packages $(IFS=:; echo "${PKGS[*]}")
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.cynorix.lsbu.biczone
PROPS
