#!/usr/bin/env bash
# 构建步骤（generate-sources）：解开 target/aar 里的每个 AAR，把其 classes.jar 解进 target/classes，
# 再用 aapt 由 src/main/res 与各 AAR 的 res 生成 R（com.calmebex.actogo.R、lib.core.R、各 AAR 包的 R）
# 和 Robolectric 读取的 target/resources.ap_。
set -euo pipefail
cd "$(dirname "$0")/.."
framework_res="${1:-/usr/share/android-framework-res/framework-res.apk}"
mkdir -p target/classes target/generated-sources/r target/aar-x
res_args=()
packages="lib.core"
for aar in target/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="target/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
# 字体资源 font/Helvetica.ttf 的占位：用 Debian 的 DejaVu Sans（fonts-dejavu-core）
mkdir -p target/assets/font
cp -n /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf target/assets/font/Helvetica.ttf
aapt package -f -m --auto-add-overlay \
  -A target/assets \
  -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -I "$framework_res" \
  --extra-packages "$packages" \
  -F target/resources.ap_
