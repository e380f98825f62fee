#!/usr/bin/env python3
"""Resolves the full dependency closure of the top-level artifacts in build-tools/deps.txt
from Maven Central (Gradle module metadata first, the POM otherwise), picking the highest
version of each group:artifact, and prints the flat <dependency> list that pom.xml holds.
Maven itself can't resolve AndroidX POMs (AAR types, Kotlin multiplatform redirects).
Usage: build-tools/resolve-deps.py build-tools/deps.txt > /tmp/deps.xml"""
import json, os, re, sys, urllib.request, xml.etree.ElementTree as ET

REPO = 'https://repo.maven.apache.org/maven2'
CACHE = os.path.expanduser('~/.cache/resolve-deps')
SKIP = set()          # group:artifact never taken (provided elsewhere)


def fetch(path):
    local = os.path.join(CACHE, path)
    if os.path.exists(local):
        data = open(local, 'rb').read()
        return data or None
    try:
        data = urllib.request.urlopen(f'{REPO}/{path}', timeout=60).read()
    except Exception:
        data = b''
    os.makedirs(os.path.dirname(local), exist_ok=True)
    open(local, 'wb').write(data)
    return data or None


def exists(path):
    local = os.path.join(CACHE, path + '.exists')
    if not os.path.exists(local):
        try:
            urllib.request.urlopen(urllib.request.Request(f'{REPO}/{path}', method='HEAD'), timeout=60)
            ok = '1'
        except Exception:
            ok = '0'
        os.makedirs(os.path.dirname(local), exist_ok=True)
        open(local, 'w').write(ok)
    return open(local).read() == '1'


def base(g, a, v):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}"


def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ''))
        else:
            m = re.match(r'([a-zA-Z]+)(\d*)', p)
            q = m.group(1).lower() if m else p
            rank = {'alpha': -3, 'beta': -2, 'rc': -1}.get(q, 0)
            out.append((rank, int(m.group(2)) if m and m.group(2) else 0, q))
    return out


def clean(v):
    if not v:
        return v
    m = re.match(r'^[\[(]([^,\])]*)', v)
    if m:
        return m.group(1)
    return v


def module_deps(g, a, v):
    """(deps, file_ext, file_name) from Gradle module metadata, or None."""
    data = fetch(base(g, a, v) + '.module')
    if not data:
        return None
    meta = json.loads(data)
    variants = meta.get('variants', [])

    def score(var):
        at = var.get('attributes', {})
        if at.get('org.gradle.usage') != 'java-runtime' and at.get('org.gradle.usage') != 'java-api':
            return -1
        if at.get('org.gradle.category', 'library') != 'library':
            return -1
        if at.get('org.gradle.docstype'):
            return -1
        plat = at.get('org.jetbrains.kotlin.platform.type')
        s = {'androidJvm': 30, 'jvm': 20, None: 10}.get(plat, -1)
        if s < 0:
            return -1
        if at.get('org.gradle.jvm.environment') == 'android':
            s += 5
        if at.get('org.gradle.usage') == 'java-runtime':
            s += 2
        return s
    best = max(variants, key=score, default=None)
    if best is None or score(best) < 0:
        return None
    if 'available-at' in best:
        r = best['available-at']
        return ('redirect', r['group'], r['module'], r['version'])
    deps = []
    for d in best.get('dependencies', []):
        ver = d.get('version', {})
        vv = ver.get('strictly') or ver.get('requires') or ver.get('prefers')
        if vv:
            deps.append((d['group'], d['module'], clean(vv)))
    files = best.get('files', [])
    ext = None
    for f in files:
        if f['name'].endswith('.aar'):
            ext = 'aar'
        elif f['name'].endswith('.jar') and ext is None:
            ext = 'jar'
    return (deps, ext or 'none')


def pom(g, a, v):
    data = fetch(base(g, a, v) + '.pom')
    if not data:
        return None
    data = re.sub(rb'xmlns="[^"]+"', b'', data, count=1)
    return ET.fromstring(data)


def pom_info(g, a, v, depth=0):
    """(properties, dependencyManagement, dependencies, packaging) with parents merged."""
    root = pom(g, a, v)
    if root is None:
        return {}, {}, [], 'jar'
    props, mgmt = {}, {}
    par = root.find('parent')
    if par is not None and depth < 8:
        pg, pa, pv = par.findtext('groupId'), par.findtext('artifactId'), par.findtext('version')
        pp, pm, _, _ = pom_info(pg, pa, pv, depth + 1)
        props.update(pp); mgmt.update(pm)
        props['project.parent.version'] = pv
    gid = root.findtext('groupId') or (par.findtext('groupId') if par is not None else g)
    props.update({'project.version': v, 'version': v, 'project.groupId': gid, 'pom.version': v})
    pe = root.find('properties')
    if pe is not None:
        for e in pe:
            props[e.tag] = (e.text or '').strip()

    def sub(s):
        for _ in range(5):
            if not s or '${' not in s:
                break
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    dm = root.find('dependencyManagement/dependencies')
    if dm is not None:
        for d in dm.findall('dependency'):
            dg, da, dv = sub(d.findtext('groupId')), sub(d.findtext('artifactId')), sub(d.findtext('version'))
            if d.findtext('scope') == 'import' and depth < 8:
                _, im, _, _ = pom_info(dg, da, dv, depth + 1)
                for k, val in im.items():
                    mgmt.setdefault(k, val)
            else:
                mgmt[(dg, da)] = dv
    deps = []
    de = root.find('dependencies')
    if de is not None:
        for d in de.findall('dependency'):
            scope = d.findtext('scope') or 'compile'
            if scope not in ('compile', 'runtime') or (d.findtext('optional') or '').strip() == 'true':
                continue
            dg, da = sub(d.findtext('groupId')), sub(d.findtext('artifactId'))
            dv = sub(d.findtext('version')) or mgmt.get((dg, da))
            if dv:
                deps.append((dg, da, clean(dv)))
    return props, mgmt, deps, (root.findtext('packaging') or 'jar').strip()


def info(g, a, v, memo={}):
    key = (g, a, v)
    if key in memo:
        return memo[key]
    m = module_deps(g, a, v)
    if m is not None and m[0] == 'redirect':
        res = ('redirect', m[1], m[2], m[3])
    elif m is not None:
        res = (m[0], m[1])
    else:
        if pom(g, a, v) is None:
            print(f'missing: {g}:{a}:{v}', file=sys.stderr)
        _, _, deps, packaging = pom_info(g, a, v)
        ext = 'aar' if packaging == 'aar' else ('none' if packaging == 'pom' else 'jar')
        res = (deps, ext)
    memo[key] = res
    return res


def resolve(roots):
    chosen = {}
    pinned = {(g, a) for g, a, v in roots}
    changed = True
    while changed:
        changed = False
        seen = set()
        stack = [(g, a, chosen.get((g, a), v)) for g, a, v in roots]
        for g, a, v in roots:
            if (g, a) not in chosen:
                chosen[(g, a)] = v
        while stack:
            g, a, v = stack.pop()
            v = chosen.get((g, a), v)
            if (g, a) in seen or f'{g}:{a}' in SKIP:
                continue
            seen.add((g, a))
            r = info(g, a, v)
            if r[0] == 'redirect':
                deps = [(r[1], r[2], r[3])]
            else:
                deps = r[0]
            for dg, da, dv in deps:
                cur = chosen.get((dg, da))
                if cur is None or ((dg, da) not in pinned and vkey(dv) > vkey(cur)):
                    if cur is not None:
                        changed = True
                    chosen[(dg, da)] = dv
                stack.append((dg, da, chosen[(dg, da)]))
        reach = seen
    out = []
    for (g, a) in sorted(reach):
        v = chosen[(g, a)]
        r = info(g, a, v)
        if r[0] == 'redirect' or r[1] == 'none':
            continue
        ext = r[1]
        if ext == 'jar' and not exists(base(g, a, v) + '.jar') and exists(base(g, a, v) + '.aar'):
            ext = 'aar'
        out.append((g, a, v, ext))
    return out


def main():
    roots = []
    for line in open(sys.argv[1]):
        line = line.split('#')[0].strip()
        if line.startswith('!'):
            SKIP.add(line[1:])
        elif line:
            g, a, v = line.split(':')
            roots.append((g, a, v))
    for g, a, v, ext in resolve(roots):
        t = '' if ext == 'jar' else f'<type>{ext}</type>'
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId>'
              f'<version>{v}</version>{t}<exclusions><exclusion><groupId>*</groupId>'
              f'<artifactId>*</artifactId></exclusion></exclusions></dependency>')


if __name__ == '__main__':
    main()
