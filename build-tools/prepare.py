#!/usr/bin/env python3
"""Runs in Maven's generate-sources phase (see pom.xml). It
1. copies src/main/java, less the files in build-tools/excluded.txt, and stubs/sdk to
   target/included-sources;
2. puts the classes of every AAR (target/aars, copied there by maven-dependency-plugin) into
   target/classes, and those of the test AARs (androidx.test) into target/test-classes;
3. compiles src/main/res with the resources of the libraries into target/resources.ap_ with
   Debian's aapt, against Debian's framework-res.apk;
4. writes an R class for each package that the sources take R from (all of the app's
   resources) and for each library package (the names of its R.txt), with the ids aapt gave;
5. writes com/android/tools/test_config.properties, where Robolectric finds the manifest and
   the resource apk."""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
STUBS = os.path.join(ROOT, 'stubs/sdk')  # stand-ins for SDKs that can't be had, built with the app
TARGET = os.path.join(ROOT, 'target')
INCLUDED = os.path.join(TARGET, 'included-sources')
GEN_R = os.path.join(TARGET, 'generated-sources/r')
AARS = os.path.join(TARGET, 'aars')
AAR_OUT = os.path.join(TARGET, 'aar')
LIB_RES = os.path.join(TARGET, 'lib-res')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.britezo.parenting'
TEST_GROUPS = ('androidx.test',)


def excluded():
    out = set()
    for line in open(os.path.join(ROOT, 'build-tools/excluded.txt')):
        line = line.strip()
        if line and not line.startswith('#'):
            out.add(line.split()[0])
    return out


def copy_sources():
    skip = excluded()
    shutil.rmtree(INCLUDED, ignore_errors=True)
    for src in (SRC, STUBS):
        for d, _, files in os.walk(src):
            for f in files:
                path = os.path.join(d, f)
                if os.path.relpath(path, ROOT) in skip:
                    continue
                dest = os.path.join(INCLUDED, os.path.relpath(path, src))
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.link(path, dest) if same_fs(path) else shutil.copy(path, dest)


def same_fs(path):
    return os.stat(path).st_dev == os.stat(TARGET).st_dev


def drop_replaced_aars():
    """An artifact whose version changed leaves its older AAR in target/aars: delete the older one
    with what it unpacked (its classes, its res), and unpack the newer one again."""
    versions = {}
    for name in os.listdir(AARS):
        m = re.match(r'(.+?)-(\d[^-]*(?:-[^-]+)*)\.aar$', name)
        if m:
            versions.setdefault(m.group(1), []).append(name)
    for names in versions.values():
        if len(names) < 2:
            continue
        names.sort(key=lambda n: os.path.getmtime(os.path.join(AARS, n)))
        for old in names[:-1]:
            out = os.path.join(AAR_OUT, old[:-4])
            stamp = os.path.join(out, '.done')
            if os.path.exists(stamp):
                classes = os.path.join(TARGET, 'test-classes' if old.startswith(TEST_GROUPS) else 'classes')
                for entry in open(stamp).read().splitlines():
                    path = os.path.join(classes, entry)
                    if entry and os.path.isfile(path):
                        os.remove(path)
            shutil.rmtree(out, ignore_errors=True)
            shutil.rmtree(os.path.join(LIB_RES, old[:-4]), ignore_errors=True)
            if os.path.exists(os.path.join(LIB_RES, old[:-4]) + '.done'):
                os.remove(os.path.join(LIB_RES, old[:-4]) + '.done')
            os.remove(os.path.join(AARS, old))
        newest = os.path.join(AAR_OUT, names[-1][:-4], '.done')
        if os.path.exists(newest):
            os.remove(newest)


def unpack_aars():
    drop_replaced_aars()
    libs = []
    for name in sorted(os.listdir(AARS)):
        if not name.endswith('.aar'):
            continue
        base = name[:-4]
        out = os.path.join(AAR_OUT, base)
        stamp = os.path.join(out, '.done')
        test = name.startswith(TEST_GROUPS)
        classes = os.path.join(TARGET, 'test-classes' if test else 'classes')
        # an empty stamp is an older build's: extract again, so its classes are recorded
        if not os.path.exists(stamp) or not os.path.getsize(stamp):
            extracted = []
            shutil.rmtree(out, ignore_errors=True)
            os.makedirs(out)
            with zipfile.ZipFile(os.path.join(AARS, name)) as aar:
                for entry in aar.namelist():
                    if entry.startswith('res/') or entry in ('R.txt', 'AndroidManifest.xml'):
                        aar.extract(entry, out)
                    elif entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                        jar = aar.extract(entry, out)
                        with zipfile.ZipFile(jar) as z:
                            for e in z.namelist():
                                if not e.startswith('META-INF/') or e.startswith('META-INF/services/') \
                                        or e.endswith('.kotlin_module'):
                                    z.extract(e, classes)
                                    extracted.append(e)
            open(stamp, 'w').write('\n'.join(extracted))
        if not test:
            libs.append(out)
    return libs


def remove_stale_classes():
    """Deletes from target/classes what earlier builds compiled, keeping the libraries' classes,
    so that a file left out of the build can't pass on a class it compiled to before."""
    keep = set()
    if os.path.isdir(AAR_OUT):
        for name in os.listdir(AAR_OUT):
            stamp = os.path.join(AAR_OUT, name, '.done')
            if os.path.exists(stamp) and not name.startswith(TEST_GROUPS):
                keep.update(l for l in open(stamp).read().splitlines() if l)
    classes = os.path.join(TARGET, 'classes')
    for d, _, files in os.walk(classes):
        for f in files:
            path = os.path.join(d, f)
            if os.path.relpath(path, classes).replace(os.sep, '/') not in keep:
                os.remove(path)


def manifest_package(lib):
    path = os.path.join(lib, 'AndroidManifest.xml')
    if not os.path.exists(path):
        return None
    m = re.search(r'package="([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None


# Folders with these qualifiers name framework resources newer than the framework-res.apk that
# aapt compiles against (API 29); the unqualified resources stay.
# the old support library repeats androidx's attrs; Amplify's only resources are a developer menu
NO_RES = ('com.android.support.', 'com.amplifyframework.')
RES_TYPES = {'anim', 'animator', 'color', 'drawable', 'font', 'interpolator', 'layout', 'menu',
             'mipmap', 'raw', 'transition', 'values', 'xml'}
NEWER_API = re.compile(r'-v(3\d|[4-9]\d)\b')


def copy_lib_res(lib):
    """The library's res/, rewritten for aapt 1, or None if it has none."""
    res = os.path.join(lib, 'res')
    if not os.path.isdir(res) or not os.listdir(res) or os.path.basename(lib).startswith(NO_RES):
        return None
    if not any(d.split('-')[0] in RES_TYPES and not NEWER_API.search(d) for d in os.listdir(res)):
        return None
    out = os.path.join(LIB_RES, os.path.basename(lib))
    stamp = out + '.done'
    if os.path.exists(stamp):
        return out
    shutil.rmtree(out, ignore_errors=True)
    macro_values = macros(res)
    for d in os.listdir(res):
        if NEWER_API.search(d) or d.split('-')[0] not in RES_TYPES:
            continue
        for f in os.listdir(os.path.join(res, d)):
            src = os.path.join(res, d, f)
            dest = os.path.join(out, d, f)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            if f.endswith('.xml'):
                text = open(src, encoding='utf-8').read()
                open(dest, 'w', encoding='utf-8').write(rewrite(d, text, macro_values))
            else:
                shutil.copy(src, dest)
    open(stamp, 'w').close()
    return out


def macros(res):
    found = {}
    for d in os.listdir(res):
        if d.startswith('values'):
            for f in os.listdir(os.path.join(res, d)):
                text = open(os.path.join(res, d, f), encoding='utf-8').read()
                found.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    return found


def rewrite(folder, text, macro_values={}):
    # aapt 1 has no macros: each reference takes the macro's value
    for _ in range(3):
        text = re.sub(r'@macro/([\w.]+)', lambda m: macro_values.get(m.group(1), m.group(0)), text)
    # attributes and items that name framework resources newer than API 29
    text = re.sub(r'\s(android|app):lStar="[^"]*"', '', text)
    text = re.sub(r'<item name="android:lStar"[^>]*>[^<]*</item>', '', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'@android:color/system_[a-z0-9_]+', '#ff808080', text)
    if folder.startswith('values'):
        text = re.sub(r'<macro\b[^>]*>.*?</macro>', '', text, flags=re.S)
        text = re.sub(r'<macro\b[^>]*/>', '', text)
        text = re.sub(r'<(public|staging-public-group|overlayable)\b.*?(/>|</\1>)', '', text, flags=re.S)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([^"]+)">\s*(-?[0-9.]+%)\s*</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        # aapt 1 refuses a format on an attr of the framework's
        text = re.sub(r'<attr\b[^>]*\bname="android:[^"]+"[^>]*>',
                      lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    else:
        # aapt 1 wants an id defined before an @id/ reference to it
        text = re.sub(r'"@id/', '"@+id/', text)
    return text


def r_packages():
    """Packages whose R the included sources use, from imports and from R.x.y in a file with no
    R import (which then takes R from its own package)."""
    packages = {APP_PACKAGE}
    imp = re.compile(r'^import ((?:[a-z0-9_]+\.)+)R(?:\.[a-z]+)?;?\s*$', re.M)
    bare = re.compile(r'(?<![\w.])R\.[a-z]+\.')
    for d, _, files in os.walk(INCLUDED):
        for f in files:
            text = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
            found = imp.findall(text)
            packages.update(p[:-1] for p in found)
            if not found and bare.search(text):
                m = re.search(r'^package ([\w.]+)', text, re.M)
                if m:
                    packages.add(m.group(1))
    return packages


def parse_r_txt(path):
    entries = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            kind, typ, name, value = parts
            entries[(typ, name)] = (kind, value.strip())
    return entries


def write_r(package, entries, names=None):
    by_type = {}
    for (typ, name), (kind, value) in entries.items():
        if names is not None and (typ, name) not in names:
            continue
        by_type.setdefault(typ, []).append((name, kind, value))
    lines = [f'package {package};', '', '/** Written by build-tools/prepare.py from aapt\'s ids. */',
             'public final class R {']
    for typ in sorted(by_type):
        lines.append(f'  public static final class {typ} {{')
        for name, kind, value in sorted(by_type[typ]):
            if kind == 'int[]':
                lines.append(f'    public static final int[] {name} = {value};')
            else:
                lines.append(f'    public static final int {name} = {value};')
        lines.append('  }')
    lines.append('}')
    path = os.path.join(GEN_R, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')


def compile_resources(libs):
    res_dirs = [os.path.join(ROOT, 'src/main/res')]
    lib_packages = []
    for lib in libs:
        out = copy_lib_res(lib)
        if out:
            res_dirs.append(out)
        package = manifest_package(lib)
        if package and os.path.exists(os.path.join(lib, 'R.txt')):
            lib_packages.append((package, os.path.join(lib, 'R.txt')))
    symbols = os.path.join(TARGET, 'r-symbols')
    os.makedirs(symbols, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-F', os.path.join(TARGET, 'resources.ap_'), '--output-text-symbols', symbols,
           '-m', '-J', os.path.join(TARGET, 'r-raw')]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for d in res_dirs:
        cmd += ['-S', d]
    os.makedirs(os.path.join(TARGET, 'r-raw'), exist_ok=True)
    run = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if run.returncode:
        sys.exit('\n'.join(l for l in run.stdout.splitlines()
                           if 'skipping file' not in l and 'nothing matches overlay' not in l))
    entries = parse_r_txt(os.path.join(symbols, 'R.txt'))
    # android:lStar is newer than the framework aapt builds against, so it was dropped from the
    # styleables: the libraries' X_android_lStar reads the styleable's own lStar attr instead.
    for (typ, name), value in list(entries.items()):
        if typ == 'styleable' and name.endswith('_lStar') and not name.endswith('_android_lStar'):
            entries.setdefault((typ, name[:-len('lStar')] + 'android_lStar'), value)
    shutil.rmtree(GEN_R, ignore_errors=True)
    libs_by_package = {}
    for package, r_txt in lib_packages:
        libs_by_package.setdefault(package, set()).update(parse_r_txt(r_txt).keys())
    app = r_packages()
    for package in app:
        write_r(package, entries)
    for package, names in libs_by_package.items():
        if package not in app:
            write_r(package, entries, names)


def test_config():
    path = os.path.join(TARGET, 'test-classes/com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    lines = [f'android_merged_manifest={ROOT}/src/main/AndroidManifest.xml',
             f'android_resource_apk={TARGET}/resources.ap_',
             f'android_custom_package={APP_PACKAGE}']
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        lines.append(f'android_merged_assets={assets}')
    open(path, 'w').write('\n'.join(lines) + '\n')


def main():
    os.makedirs(TARGET, exist_ok=True)
    copy_sources()
    remove_stale_classes()
    libs = unpack_aars()
    compile_resources(libs)
    test_config()


if __name__ == '__main__':
    main()
