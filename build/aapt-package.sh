#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and packages the app's
# resources with the libraries' resources by Debian's aapt 1, which writes the libraries' R classes.
# Usage: aapt-package.sh <aar dir> <unpack dir> <R source dir> <classes dir> <resources.ap_>
set -euo pipefail
aars=$1 unpacked=$2 rdir=$3 classes=$4 apk=$5
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$unpacked" "$rdir" "$classes"
res_args=() packages=()
for aar in "$aars"/*.aar; do
    dir="$unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
    done
    [ -d "$dir/res" ] || continue
    # aapt 1 reads neither <id name=.../>, a format on an android: attr, nor a forward @id/ reference.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"\s+(name="android:)#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$rdir" -F "$apk"
# The committed R.java is the app's R.
rm -f "$rdir/com/syreno/caller/R.java"
